/*
 * A console entry point whose main method performs no work.
 */
package com.dalrario.rules.testcase;

public class Test_JSR94
{

    public Test_JSR94()
    {
        super();
    }

    public static void main(String[] args)
    {
    }

}
