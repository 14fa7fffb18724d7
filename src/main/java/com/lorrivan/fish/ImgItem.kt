/*
 * Holds one image record whose thumbnail URL is built from imgUrl.
 */
package com.lorrivan.fish

data class ImgItem(
    val imID: Int,
    val tp: Int,
    val imgUrl: String,
    val imgId: String
) {
    val imageUrl = myServerUrl + "/otkrytki/tumb/" + imgUrl + ".jpg"
}
