/*
 * Plain holder pairing the location city with the searched city; it is not a BaseModel.
 */
package com.fendatix.base.model.router;

public class AddressSearchModel {

    public String locationCity;

    public String searchedCity;

}
