/*
 * Holds an id and name plus a mutable isSelect flag that starts false.
 */
package com.mimenix.entity

data class ItemMuscle(val id:String,val name:String,var isSelect:Boolean=false)
