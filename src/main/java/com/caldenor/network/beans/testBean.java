/*
 * An empty class with no fields or methods of its own.
 */
package com.caldenor.network.beans;

public class testBean {
}
