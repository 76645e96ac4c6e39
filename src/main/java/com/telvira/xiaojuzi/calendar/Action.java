/*
 * Declares an empty public class with no fields or methods.
 */
package com.telvira.xiaojuzi.calendar;

public class Action {
}
