/*
 * Extensions that show a toast through the application context; the Int form resolves its resource
 * id, then hands the text to the String form.
 */
@file:JvmName("DravanorToastUtilsKt")

package cn.dravanor.game.view

import android.content.Context
import android.widget.Toast

fun Int.showToast(context: Context, duration: Int = Toast.LENGTH_SHORT){
    context.getString(this).showToast(context,duration)
}
fun String.showToast(context: Context, duration: Int = Toast.LENGTH_SHORT){
    Toast.makeText(context.applicationContext, this, duration).show()
}
