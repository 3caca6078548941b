// Stand-in for the Aliyun TMP SDK's device-shadow UpdateParam (com.aliyun.alink.linksdk.tmp.data.deviceshadow).
package com.aliyun.alink.linksdk.tmp.data.deviceshadow

import com.aliyun.alink.linksdk.tmp.utils.TmpEnum

class UpdateParam {
    var updateType: TmpEnum.DeviceShadowUpdateType? = null
}
