/*
 * An empty class that declares no fields, methods or behaviour of its own.
 */
package com.solreren.az.bean;

public class SearchResult {
}
