/*
 * Holds the customer's personal-info form values as one OrmLite row. Form code reads or writes any
 * field by its TextDataModelName instead of through per-field accessors. getData and setData
 * switch over the same constants to the same fields, so a value set under a constant is read back
 * under it. The id is fixed at creation, so every saved User overwrites the same row.
 */
package com.norneno.data.db.dto;

import com.norneno.presentation.feature.personalinfo.model.TextDataModelName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The customer's personal-info values, one column per form field. Only one user is stored, always
 * under the same id.
 */
@DatabaseTable(tableName = "user")
public class User {

    /**
     * Also the key UserDao reads with queryForId, so changing it leaves a previously saved row
     * unreachable.
     */
    public static final int SINGLE_USER_ID = 1;

    @DatabaseField(id = true, columnName = "id")
    private int id = SINGLE_USER_ID;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "phone")
    private String phone;
    @DatabaseField(columnName = "email")
    private String email;
    @DatabaseField(columnName = "street")
    private String street;
    @DatabaseField(columnName = "home")
    private String home;
    @DatabaseField(columnName = "block")
    private String block;
    @DatabaseField(columnName = "entrance")
    private String entrance;
    @DatabaseField(columnName = "code")
    private String code;
    @DatabaseField(columnName = "floor")
    private String floor;
    @DatabaseField(columnName = "apartment")
    private String apartment;
    @DatabaseField(columnName = "discount")
    private String discount;
    @DatabaseField(columnName = "persons")
    private String persons;
    /**
     * LONG_STRING lets the free-text comment exceed the default string column width.
     */
    @DatabaseField(columnName = "comment", dataType = DataType.LONG_STRING)
    private String comment;
    @DatabaseField(columnName = "change")
    private String change;
    @DatabaseField(columnName = "promo_code")
    private String promoCode;

    public User() {
    }

    /**
     * Null when no value was stored for the field.
     */
    public String getData(TextDataModelName name) {
        // A null name throws NullPointerException when the switch evaluates it.
        switch (name) {
            case NAME:
                // this.name is needed because the parameter, also called name, shadows the field.
                return this.name;
            case PHONE:
                return phone;
            case EMAIL:
                return email;
            case STREET:
                return street;
            case HOME:
                return home;
            case BLOCK:
                return block;
            case ENTRANCE:
                return entrance;
            case CODE:
                return code;
            case FLOOR:
                return floor;
            case APARTMENT:
                return apartment;
            case DISCOUNT:
                return discount;
            case PERSONS:
                return persons;
            case COMMENT:
                return comment;
            case CHANGE:
                return change;
            case PROMO_CODE:
                return promoCode;
            // Reached only for constants without a case above; such fields read as null.
            default:
                return null;
        }
    }

    /**
     * Passing null clears the field. A constant with no case is ignored, so nothing is stored for
     * it.
     */
    public void setData(TextDataModelName name, String value) {
        switch (name) {
            case NAME:
                this.name = value;
                break;
            case PHONE:
                phone = value;
                break;
            case EMAIL:
                email = value;
                break;
            case STREET:
                street = value;
                break;
            case HOME:
                home = value;
                break;
            case BLOCK:
                block = value;
                break;
            case ENTRANCE:
                entrance = value;
                break;
            case CODE:
                code = value;
                break;
            case FLOOR:
                floor = value;
                break;
            case APARTMENT:
                apartment = value;
                break;
            case DISCOUNT:
                discount = value;
                break;
            case PERSONS:
                persons = value;
                break;
            case COMMENT:
                comment = value;
                break;
            case CHANGE:
                change = value;
                break;
            case PROMO_CODE:
                promoCode = value;
                break;
        }
    }
}
