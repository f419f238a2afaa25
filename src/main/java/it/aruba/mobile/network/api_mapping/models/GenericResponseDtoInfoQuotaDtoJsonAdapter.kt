package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import o.CopyableThreadContextElement
import o.CopyableThrowable
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

/**
 * @see GenericResponseDtoInfoQuotaDto
 */
class GenericResponseDtoInfoQuotaDtoJsonAdapter(moshi: toState) :
    getHandled<GenericResponseDtoInfoQuotaDto>() {
  /**
   * Position in this list is the branch number in fromJson, so the order must stay meta, data,
   * errors.
   */
  private val options: makeHandled.extraCallback = makeHandled.extraCallback.onActivityLayout("meta", "data",
      "errors")

  private val nullableMetaDtoAdapter: getHandled<MetaDto?> =
      moshi.ICustomTabsCallback<MetaDto?>(MetaDto::class.java, NoOpEncoder, "meta")

  private val nullableInfoQuotaAdapter: getHandled<InfoQuota?> =
      moshi.ICustomTabsCallback<InfoQuota?>(InfoQuota::class.java, NoOpEncoder, "data")

  private val nullableListOfBusinessErrorDtoAdapter:
      getHandled<List<BusinessErrorDto>?> =
      moshi.ICustomTabsCallback<List<BusinessErrorDto>?>(CopyableThrowable.onActivityLayout(List::class.java,
      BusinessErrorDto::class.java), NoOpEncoder, "errors")

  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoInfoQuotaDto>? =
      null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("GenericResponseDtoInfoQuotaDto").append(')')
  }

  override fun fromJson(reader: makeHandled): GenericResponseDtoInfoQuotaDto {
    var meta: MetaDto? = null
    var data: InfoQuota? = null
    var errors: List<BusinessErrorDto>? = null
    // Starts with all bits set. Reading meta, data or errors clears bit 0, 1 or 2; reading only
    // data gives -3.
    var mask = -1
    reader.extraCallback()
    while (reader.onRelationshipValidationResult()) {
      when (reader.extraCallbackWithResult(options)) {
        -1 -> {
          reader.onTransact()
          reader.asInterface()
        }
        0 -> {
          meta = nullableMetaDtoAdapter.fromJson(reader)
          mask = mask and 0x0001.inv()
        }
        1 -> {
          data = nullableInfoQuotaAdapter.fromJson(reader)
          mask = mask and 0x0002.inv()
        }
        2 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask = mask and 0x0004.inv()
        }
      }
    }
    reader.onActivityResized()
    // This is -1 with the three low bits cleared, so every key was present and no default is
    // needed.
    if (mask == 0xfffffff8.toInt()) {
      return GenericResponseDtoInfoQuotaDto(
          meta = meta,
          data = data,
          errors = errors
      )
    } else {
      // Some key was absent, so the constructor that also takes the mask fills in the defaults. It
      // is looked up once and cached; concurrent first calls may each look it up.
      val localConstructor: Constructor<GenericResponseDtoInfoQuotaDto>? = this.constructorRef
          ?: GenericResponseDtoInfoQuotaDto::class.java.getDeclaredConstructor(
              MetaDto::class.java, InfoQuota::class.java, List::class.java, kotlin.Int::class.javaPrimitiveType,
              getCoroutineName.extraCallbackWithResult).also { this.constructorRef = it }
      return localConstructor!!.newInstance(
          meta, 
          data, 
          errors, 
          mask,
          null 
      )
    }
  }

  override fun toJson(writer: CopyableThreadContextElement, value: GenericResponseDtoInfoQuotaDto?) {
    // A null value is refused here rather than written out.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.ICustomTabsCallback()
    writer.extraCallbackWithResult("meta")
    nullableMetaDtoAdapter.toJson(writer, value.meta)
    writer.extraCallbackWithResult("data")
    nullableInfoQuotaAdapter.toJson(writer, value.data)
    writer.extraCallbackWithResult("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value.errors)
    writer.onActivityLayout()
  }
}
