/*
 * Holds a named item whose mutable isSelect flag starts false, so selection can change in place.
 */
package com.mimenix.entity

data  class ItemInfo(val Id:String,val SystemId:String,val Name:String,var isSelect:Boolean=false)
