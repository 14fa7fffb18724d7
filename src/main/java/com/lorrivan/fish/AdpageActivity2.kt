package com.lorrivan.fish

/**
 * The promoted app's page under the second name that the main page's "adpage2://" links open.
 */
class AdpageActivity2 : AdpageActivity()
