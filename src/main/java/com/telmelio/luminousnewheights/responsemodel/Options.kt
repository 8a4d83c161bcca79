/*
 * Holds one poll choice: its text and identifier, both defaulting to empty strings.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class Options(
    var option: String = "",
    var option_id: String = ""
    ) : Serializable
