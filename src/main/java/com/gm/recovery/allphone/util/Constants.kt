/*
 * Declares the database name as a compile-time constant for shared use.
 */
package com.gm.recovery.allphone.util

const val DATABASE_NAME = "my-db"
