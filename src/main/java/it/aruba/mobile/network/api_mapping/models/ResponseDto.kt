package it.aruba.mobile.network.api_mapping.models

import com.google.gson.annotations.SerializedName

/**
 * @property meta Metadati della risposta
 * @property data Dati della risposta
 */
data class ResponseDto(
  @SerializedName("meta")       val meta: MetaDto?                                  = null,
  @SerializedName("data")       val data: MessagePageImplMessageDto?                = null
)
