package com.fensavo.TravelCampaniaAppFree;

/**
 * Inherits all behaviour unchanged. Only its component name differs from TravelApp's.
 */
public class TravelAppPortrait extends TravelApp {

}
