/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.valvaria.iticket.view;

class PlaceholderHolder {

}
