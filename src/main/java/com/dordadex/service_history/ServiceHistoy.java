/*
 * Declares an empty public class with no fields or methods.
 */
package com.dordadex.service_history;

public class ServiceHistoy 
{
}
