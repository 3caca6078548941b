// Stand-in for the Aliyun IoT SDK's request scheme enum (com.aliyun.iot.aep.sdk.apiclient.emuns).
package com.aliyun.iot.aep.sdk.apiclient.emuns

enum class Scheme { HTTP, HTTPS }
