/*
 * Declares an empty class with no fields or methods.
 */
package com.jalravik.box.dao;

public class BoxWelfareIndexListItemDao {
}
