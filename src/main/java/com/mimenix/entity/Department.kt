/*
 * Holds a department record made of an Id, a SystemId and a Name.
 */
package com.mimenix.entity

data class Department (val Id:String,val SystemId:String,val Name:String)
