/*
 * Callback that receives one edit step as an EditCacheStepBean.
 */
package com.ralreto.aid.pictureediting.interfaces

import com.ralreto.aid.pictureediting.entity.EditCacheStepBean

interface ICacheUpdate {

    fun cacheUpdate(cacheStep : EditCacheStepBean)
}
