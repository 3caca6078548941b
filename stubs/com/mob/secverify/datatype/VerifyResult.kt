// Stand-in for Mob SecVerify's result: the carrier tokens and the operator.
package com.mob.secverify.datatype

class VerifyResult(val opToken: String?, val token: String?, val operator: String?)
