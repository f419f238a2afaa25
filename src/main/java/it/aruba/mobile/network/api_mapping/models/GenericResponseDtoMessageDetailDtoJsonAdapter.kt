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
 * @see GenericResponseDtoMessageDetailDto
 */
class GenericResponseDtoMessageDetailDtoJsonAdapter(moshi: toState) :
    getHandled<GenericResponseDtoMessageDetailDto>() {
  /**
   * Indices 0, 1 and 2 in fromJson follow this order, so reordering it changes which field each
   * key fills.
   */
  private val options: makeHandled.extraCallback = makeHandled.extraCallback.onActivityLayout("meta", "data",
      "errors")

  private val nullableMetaDtoAdapter: getHandled<MetaDto?> =
      moshi.ICustomTabsCallback<MetaDto?>(MetaDto::class.java, NoOpEncoder, "meta")

  private val nullableMessageDetailDtoAdapter:
      getHandled<MessageDetailDto?> =
      moshi.ICustomTabsCallback<MessageDetailDto?>(MessageDetailDto::class.java, NoOpEncoder,
      "data")

  private val nullableListOfBusinessErrorDtoAdapter:
      getHandled<List<BusinessErrorDto>?> =
      moshi.ICustomTabsCallback<List<BusinessErrorDto>?>(CopyableThrowable.onActivityLayout(List::class.java,
      BusinessErrorDto::class.java), NoOpEncoder, "errors")

  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoMessageDetailDto>? =
      null

  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("GenericResponseDtoMessageDetailDto").append(')')
  }

  override fun fromJson(reader: makeHandled): GenericResponseDtoMessageDetailDto {
    var meta: MetaDto? = null
    var data: MessageDetailDto? = null
    var errors: List<BusinessErrorDto>? = null
    // Bits 0 to 2 start set and are cleared as meta, data and errors arrive; reading only meta and
    // errors leaves -3 & ~4 = -7.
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
          data = nullableMessageDetailDtoAdapter.fromJson(reader)
          mask = mask and 0x0002.inv()
        }
        2 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask = mask and 0x0004.inv()
        }
      }
    }
    reader.onActivityResized()
    // Only when all three keys were read does the mask equal 0xfffffff8, allowing a plain
    // constructor call.
    if (mask == 0xfffffff8.toInt()) {
      return GenericResponseDtoMessageDetailDto(
          meta = meta,
          data = data,
          errors = errors
      )
    } else {
      // The reflective constructor takes the mask so that absent fields get their defaults. It is
      // cached after the first lookup.
      val localConstructor: Constructor<GenericResponseDtoMessageDetailDto>? = this.constructorRef
          ?: GenericResponseDtoMessageDetailDto::class.java.getDeclaredConstructor(
              MetaDto::class.java, MessageDetailDto::class.java, List::class.java,
              kotlin.Int::class.javaPrimitiveType, getCoroutineName.extraCallbackWithResult).also {
          this.constructorRef = it
      }
      return localConstructor!!.newInstance(
          meta, 
          data, 
          errors, 
          mask,
          null 
      )
    }
  }

  override fun toJson(writer: CopyableThreadContextElement, value: GenericResponseDtoMessageDetailDto?) {
    // A null top-level value is rejected, while null fields inside it still go through their
    // nullable adapters.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.ICustomTabsCallback()
    writer.extraCallbackWithResult("meta")
    nullableMetaDtoAdapter.toJson(writer, value.meta)
    writer.extraCallbackWithResult("data")
    nullableMessageDetailDtoAdapter.toJson(writer, value.data)
    writer.extraCallbackWithResult("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value.errors)
    writer.onActivityLayout()
  }
}
