package com.fensavo.TravelCampaniaAppFree;

/**
 * Inherits all behaviour unchanged. Only its component name differs from MapScreen's.
 */
public class MapScreenPortrait extends MapScreen {

}
