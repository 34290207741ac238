/*
 * Declares an empty public class with no fields or methods.
 */
package com.torbelio.dream.chat.http;

public class http {
}
