package com.braderia.ivibrate.phone.vibrator.viewmodels

import androidx.lifecycle.MutableLiveData

/** A value the screens observe and set. */
class ObservableValue<T> : MutableLiveData<T>()
