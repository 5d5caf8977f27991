/*
 * Holds a single filter string as a task parameter.
 */
package com.talbenia.contact.search;

public class TaskParam {
    public String filter;
}
