/*
 * Declares an empty class with no fields or methods.
 */
package com.garrolor;

public class RegistrationIntentService {

}
