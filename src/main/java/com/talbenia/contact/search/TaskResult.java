/*
 * Carries a result list of any element type with its filter string.
 */
package com.talbenia.contact.search;

import java.util.ArrayList;

public class TaskResult {
    public ArrayList<?> data;
    public String filter;
}
