package com.belderix.mxapp.base.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.doAfterTextChanged

/**
 * A digits-only field for a 6-digit verification code; reports the code once all digits are in.
 */
class VerificationEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private var onInputCompleted: ((String) -> Unit)? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        doAfterTextChanged {
            if (it?.length == CODE_LENGTH) onInputCompleted?.invoke(it.toString())
        }
    }

    /**
     * [listener] gets the code each time the text reaches [CODE_LENGTH] digits.
     */
    fun setOnInputCompletedListener(listener: (String) -> Unit) {
        onInputCompleted = listener
    }

    fun showKeyBoard(context: Context) {
        requestFocus()
        context.getSystemService(InputMethodManager::class.java)?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyBoard(context: Context) {
        context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(windowToken, 0)
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
