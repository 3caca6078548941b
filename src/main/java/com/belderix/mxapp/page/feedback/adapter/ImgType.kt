package com.belderix.mxapp.page.feedback.adapter

/** What a tap on an image tile asks for: a new image (the add tile) or another one in its place. */
enum class ImgType { ADD, REPLACE }
