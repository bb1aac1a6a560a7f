package com.zalvono.dschat.util

import android.content.ClipData
import android.net.Uri
import android.provider.MediaStore

object UriUtil {

    private const val PATH_SEGMENT_PHOTO_PICKER = "com.android.providers.media.photopicker"

    /**
     * Convert content Uri that comes from PhotoPicker to an external content Uri.
     * @param uri an Uri
     * @return an external content uri if necessary, else the original uri
     */
    @JvmStatic
    fun convertToExternalContentUriIfNecessary(uri: Uri): Uri {
        // Without a final segment there is no id to append, so the Uri is returned unchanged.
        val segment = uri.lastPathSegment
        if (segment.isNullOrEmpty()) {
            return uri
        }

        if (!isPhotoPickerUri(uri)) {
            return uri
        }

        // Keeps the last segment of the picker Uri as the item id and appends it to the external
        // images collection.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, segment)
    }

    /**
     * Returns an [ArrayList] of the item [Uri]s of a [ClipData].
     *
     * Note: Preserves the order of content
     */
    @JvmStatic
    fun getUriListFromClipData(clipData: ClipData?): ArrayList<Uri> {
        if (clipData == null) {
            return arrayListOf()
        }
        return ArrayList<Uri>().apply {
            val clipCount = clipData.itemCount
            for (index in 0 until clipCount) {
                // getItemAt(index).uri can be null for text-only items. Such entries are added as
                // they are.
                add(clipData.getItemAt(index).uri)
            }
        }
    }

    /**
     * Whether a path segment before the last one is the photo picker authority.
     */
    private fun isPhotoPickerUri(uri: Uri): Boolean {
        val segments = uri.pathSegments
        // The last segment is left out, so a Uri whose id alone matches the authority name is not
        // treated as a picker Uri.
        return segments.dropLast(1).indexOf(PATH_SEGMENT_PHOTO_PICKER) != -1
    }
}
