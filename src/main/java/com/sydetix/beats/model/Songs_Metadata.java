/*
 * Declares an empty model class with no fields or methods.
 */
package com.sydetix.beats.model;

public class Songs_Metadata {
}
