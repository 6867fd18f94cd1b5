package com.fensavo.TravelCampaniaAppFree;

/**
 * Inherits all behaviour unchanged. Only its component name differs from IndexScreen's.
 */
public class IndexScreenPortrait extends IndexScreen {

}
