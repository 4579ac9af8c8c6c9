package com.calnevel.oktopos.utils

import java.io.Serializable

/** A dashboard service: its title, icon and the operation it runs. Passed between screens. */
class MyServices(val title: String, val icon: Int, val operationType: OperationType) : Serializable
