/*
 * Mutable holder for a salary, a separate tax salary that starts at zero, and a list of text
 * messages that callers add to or remove from.
 */
package com.dalrario.rules.xom;

import java.util.ArrayList;
import java.util.Collection;

public class Income {
    // Bean/Object "income" model [Property Name: salary, Type: double]
    private double salary = 0;
    private double taxSalary = 0;
    private Collection<String> messages = new ArrayList<String>();

    /**
     * Default constructor
     */
    public Income() {
        super();
    }

    /**
     * Constructor for income
     * @param value - Initial Income salary
     */
    public Income(double value) {
        this();
        // This replaces the list made by the field initializer with another empty list, so
        // messages start empty with either constructor.
        this.messages = new ArrayList<String>();
        this.salary = value;
    }

    /**
     * Getter for salary
     * @return salary - Income salary
     */
    public double getSalary() {
        return this.salary;
    }

    /**
     * Setter for salary
     * @param value - Income salary
     */
    public void setSalary(double value) {
        this.salary = value;
    }

    public double getTaxSalary() {
        return taxSalary;
    }

    public void setTaxSalary(double taxSalary) {
        this.taxSalary = taxSalary;
    }

    /**
     * Convenience method for accessing all messages.
     * @return messages
     */
    public Collection<String> getMessages() {
        // Returns the live list rather than a copy, so changes made through it change this object.
        return this.messages;
    }

    /**
     * remove deletes only the first equal entry, and addToMessages allows duplicates.
     */
    public void removeFromMessages(String msg) { messages.remove(msg); }
    public void addToMessages(String msg) { messages.add(msg); }
}
