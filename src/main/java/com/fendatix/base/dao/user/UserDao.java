/*
 * Holds an empty public class with no fields or methods.
 */
package com.fendatix.base.dao.user;

public class UserDao {
}
