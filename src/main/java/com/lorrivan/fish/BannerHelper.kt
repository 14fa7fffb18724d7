/*
 * Declares BannerHelper, an empty class with no members.
 */
package com.lorrivan.fish

class BannerHelper
