/*
 * One poll question with its id, result URL and a required Options list, with no default for the
 * list.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class PollQuestions(
    val poll_question: String = "",
    val ques_id: String = "",
    val result_url: String = "",
    val options: List<Options>
) : Serializable
