/*
 * Plain holder of a double margin amount and an account string; it is not a BaseModel.
 */
package com.fendatix.base.model.router;

public class DepositModel  {

    public double marginNeeded;

    public String account;

}
