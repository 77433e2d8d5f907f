/*
 * Mutable holder for a salary, a loan eligibility figure that starts at zero, and a list of text
 * messages that callers add to or remove from.
 */
package com.dalrario.rules.xom;

import java.util.ArrayList;
import java.util.Collection;

public class Loan {
    // Bean/Object "Loan" model [Property Name: salary, Type: double]
    private double salary = 0;
    /**
     * Stays zero until setLoanEligibilityv is called, because neither constructor sets it.
     */
    private double loanEligibilityv = 0;
    private Collection<String> messages = new ArrayList<String>();

    /**
     * Default constructor
     */
    public Loan() {
        super();
    }

    /**
     * Constructor for Loan
     * @param valuev - Initial Loan salary
     */
    public Loan(double valuev) {
        this();
        this.salary = valuev;
        // This replaces the list made by the field initializer with a new empty one, so both
        // constructors start with no messages.
        this.messages = new ArrayList<String>();
    }

    /**
     * Getter for salary
     * @return salary - Loan salary
     */
    public double getSalary() {
        return this.salary;
    }

    /**
     * Setter for salary
     * @param value - Loan salary
     */
    public void setSalary(double value) {
        this.salary = value;
    }

    public double getLoanEligibilityv() {
        return loanEligibilityv;
    }

    public void setLoanEligibilityv(double loanEligibility) {
        this.loanEligibilityv = loanEligibility;
    }

    /**
     * Convenience method for accessing all messages.
     * @return messages
     */
    public Collection<String> getMessages() {
        // Returns the live list itself, so callers who change it change this object's messages.
        return this.messages;
    }

    /**
     * Only the first equal entry is removed, and adding the same text twice stores it twice.
     */
    public void removeFromMessages(String msg) { messages.remove(msg); }
    public void addToMessages(String msg) { messages.add(msg); }
}
