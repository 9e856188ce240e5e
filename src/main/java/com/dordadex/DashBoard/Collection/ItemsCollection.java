/*
 * Declares an empty class with no fields or methods.
 */
package com.dordadex.DashBoard.Collection;

public class ItemsCollection {
}
