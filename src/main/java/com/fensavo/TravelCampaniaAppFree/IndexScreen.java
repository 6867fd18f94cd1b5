package com.fensavo.TravelCampaniaAppFree;

/**
 * The A-Z index is a page like any other. Only its component name differs from TravelApp's.
 */
public class IndexScreen extends TravelApp {

}
