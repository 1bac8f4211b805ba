/*
 * Declares a class with no fields or methods.
 */
package com.daldelor.bowling.objects;

public class Tournament {
}
