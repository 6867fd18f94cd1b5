/*
 * Portrait variant that keeps all of Listest's list behavior unchanged.
 */
package com.fensavo.TravelCampaniaAppFree;

public class ListestPortrait extends Listest {

}
