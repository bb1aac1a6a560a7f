/*
 * Error naming a manifest meta-data entry that could not be found.
 */
package com.zalvono.sylibx.login.throwable

class MetaDataNotFoundError(metaDataName: String) :
    Error("meta-data'$metaDataName' is not found in AndroidManifest, are you forget it?")
