package com.fensavo.TravelCampaniaAppFree;

/**
 * Inherits all behaviour unchanged. Only its component name differs from Favorites's.
 */
public class FavoritesPortrait extends Favorites {

}
