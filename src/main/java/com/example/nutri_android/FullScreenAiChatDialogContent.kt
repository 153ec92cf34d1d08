/*
 * Renders a full-screen AI nutrition chat view driven by one shared MutableState<AiChatState>. It
 * draws a header with a close button, a content area that switches between a spinner, a structured
 * answer and an empty-state hint, and then quick-question chips and a text field. The chips and
 * the send button both launch sendQuestion in the caller's CoroutineScope with the same token and
 * state, so whatever sendQuestion writes back into isLoading and response recomposes this view.
 * Typed text is written into state.question through copy, and the send button reads it back from
 * there.
 */
package com.example.nutri_android

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Lays out the whole dialog from the current state.value on each recomposition. token is only
 * handed on unchanged to sendQuestion, and onDismiss is wired only to the header's close button.
 */
@Composable
internal fun FullScreenAiChatDialogContent(
    accentColor: Color,
    token: String,
    state: MutableState<AiChatState>,
    quickQuestions: List<String>,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // systemBarsPadding keeps the full-screen content clear of the status and navigation bars
    // before the 20dp/8dp inner padding is applied.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .padding(horizontal = 20.dp, vertical = 8.dp)
    ) {
        // Header - NutriAI sarlavhasi va yopish tugmasi
        Row(
            modifier = Modifier
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Modifier order matters here: size fixes a 36dp box, background paints the
            // translucent accent circle over all of it, and padding then shrinks the glyph to 36 -
            // 2×8 = 20dp inside that circle.
            Icon(
                imageVector = Icons.Default.AutoAwesome,
                contentDescription = null,
                tint = accentColor,
                modifier = Modifier
                    .size(36.dp)
                    .background(accentColor.copy(alpha = 0.14f), CircleShape)
                    .padding(8.dp)
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                "NutriAI",
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The weighted spacer takes the width left in the row, which pushes the close button
            // to the far edge.
            Spacer(modifier = Modifier.weight(1f))
            IconButton(onClick = onDismiss) {
                DashboardCloseIcon()
            }
        }

        // Content area - Chat javoblari
        Box(
            modifier = Modifier
                .weight(1f)
                .background(Color.White.copy(alpha = 0.04f), RoundedCornerShape(16.dp))
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Branch order sets priority: isLoading is checked first, so the spinner replaces an
            // older response still held in state. A response shows only when not loading, and the
            // hint shows when there is neither.
            when {
                state.value.isLoading -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            CircularProgressIndicator(
                                color = accentColor,
                                modifier = Modifier.size(48.dp),
                                strokeWidth = 3.5.dp
                            )
                            Spacer(modifier = Modifier.height(20.dp))
                            Text(
                                "Tahlil qilinmoqda...",
                                color = Color.White.copy(alpha = 0.6f),
                                fontSize = 15.sp
                            )
                        }
                    }
                }
                state.value.response != null -> {
                    // The non-null assertion relies on the branch condition just above. The
                    // response is read once into a local that every section below uses.
                    val response = state.value.response!!
                    // Each section becomes its own list item only when its text is non-blank or
                    // its collection non-empty. Parts missing from the response therefore leave no
                    // empty 20dp gap.
                    LazyColumn(
                        verticalArrangement = Arrangement.spacedBy(20.dp)
                    ) {
                        // Header
                        if (response.header.isNotBlank()) {
                            item {
                                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                    Text(
                                        response.header,
                                        color = accentColor,
                                        fontSize = 20.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                }
                            }
                        }

                        // Main Analysis
                        if (response.mainAnalysis.isNotBlank()) {
                            item {
                                Text(
                                    response.mainAnalysis,
                                    color = Color.White.copy(alpha = 0.95f),
                                    fontSize = 14.sp,
                                    lineHeight = 21.sp
                                )
                            }
                        }

                        // Macros
                        if (response.macros.isNotEmpty()) {
                            item {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceEvenly
                                ) {
                                    // Entries are read as key/value pairs, and toString works for
                                    // any value type. removeSuffix trims whole-number doubles, so
                                    // 120.0 prints "120", while 12.5 stays "12.5" and a string
                                    // like "30 g" is unchanged.
                                    response.macros.forEach { macro ->
                                        MacroItem(
                                            label = macro.key,
                                            value = macro.value.toString().removeSuffix(".0"),
                                            color = accentColor
                                        )
                                    }
                                }
                            }
                        }

                        // Meal Details
                        if (response.mealDetails.isNotEmpty()) {
                            item {
                                Text(
                                    "BUGUNGI OVQATLANISH RASIONINGIZ:",
                                    color = accentColor,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold,
                                    letterSpacing = 0.5.sp
                                )
                            }
                            // Meals with a blank name are dropped here. The section title above
                            // depends only on mealDetails being non-empty, so it still appears
                            // when every meal is filtered out.
                            val validMeals = response.mealDetails.filter { it.name.isNotBlank() }
                            // No key is given, so the lazy list identifies these meal items by
                            // their position.
                            items(validMeals) { meal ->
                                MealItem(meal = meal)
                            }
                        }

                        // Activity Advice
                        if (response.activityAdvice.isNotBlank()) {
                            // This section is gated on activityAdvice alone. activityTitle is
                            // printed after the emoji even when it is blank.
                            item {
                                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                    Text(
                                        "🏃‍♂️ ${response.activityTitle}",
                                        color = accentColor,
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Bold,
                                        letterSpacing = 0.5.sp
                                    )
                                    Text(
                                        response.activityAdvice,
                                        color = Color.White.copy(alpha = 0.9f),
                                        fontSize = 14.sp,
                                        lineHeight = 20.sp
                                    )
                                }
                            }
                        }

                        // Motivational Quote and Footer
                        if (response.motivationalQuote.isNotBlank() || response.footer.isNotBlank()) {
                            // The quote and footer share one item but are checked separately, so
                            // either one can appear without the other.
                            item {
                                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                    if (response.motivationalQuote.isNotBlank()) {
                                        // The quote is wrapped in literal double-quote characters
                                        // and set in italic accent colour.
                                        Text(
                                            "\"${response.motivationalQuote}\"",
                                            color = accentColor,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Medium,
                                            lineHeight = 20.sp,
                                            fontStyle = FontStyle.Italic
                                        )
                                    }
                                    if (response.footer.isNotBlank()) {
                                        Text(
                                            response.footer,
                                            color = Color.White.copy(alpha = 0.6f),
                                            fontSize = 12.sp,
                                            lineHeight = 16.sp
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                else -> {
                    // This branch is reached only when not loading and no response exists.
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            "Savol bering yoki tezkor variantlardan birini tanlang",
                            color = Color.White.copy(alpha = 0.5f),
                            fontSize = 15.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }

        // Quick questions - faqat javob yo'q bo'lganda
        if (state.value.response == null && !state.value.isLoading) {
            // The chips use the same condition as the hint branch above, so they disappear as soon
            // as loading starts or a response is present.
            Spacer(modifier = Modifier.height(16.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each chip passes its own text to sendQuestion rather than state.question, so
                // whatever is typed in the field is not what gets sent.
                quickQuestions.forEach { question ->
                    Surface(
                        onClick = {
                            scope.launch {
                                sendQuestion(token, question, state)
                            }
                        },
                        modifier = Modifier.heightIn(min = 38.dp),
                        shape = RoundedCornerShape(24.dp),
                        color = Color.White.copy(alpha = 0.07f)
                    ) {
                        Text(question, color = Color.White, fontSize = 14.sp)
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
        }

        // Input field - pastda
        OutlinedTextField(
            value = state.value.question,
            onValueChange = { state.value = state.value.copy(question = it) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = {
                Text(
                    "Qaysi ovqatlar foyda keltirishini so'rang...",
                    color = Color.White.copy(alpha = 0.58f),
                    fontSize = 13.sp
                )
            },
            trailingIcon = {
                SendQuestionButton(scope, token, state, accentColor)
            },
            maxLines = 4,
            shape = RoundedCornerShape(28.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                focusedContainerColor = Color.White.copy(alpha = 0.06f),
                unfocusedContainerColor = Color.White.copy(alpha = 0.04f),
                focusedBorderColor = accentColor,
                unfocusedBorderColor = Color.White.copy(alpha = 0.12f),
                cursorColor = accentColor
            )
        )
    }
}

/**
 * Splits a macro value into a bold number and a smaller unit line. For example, "150 kcal" shows
 * "150" in the accent colour over "kcal", while a single word such as "150" is shown whole. The
 * label always sits beneath in small caps-style text.
 */
@Composable
private fun MacroItem(label: String, value: String, color: Color) {
    // Trimming first stops leading or trailing spaces from producing empty first or last words.
    // Splitting on a single space means "150  kcal" yields ["150", "", "kcal"], and the unit line
    // becomes " kcal".
    val words = value.trim().split(" ")
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Two or more words means the first is treated as the number and everything after it,
        // rejoined with spaces, as the unit.
        if (words.size >= 2) {
            Text(
                words[0],
                color = color,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                words.drop(1).joinToString(" "),
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 12.sp
            )
        } else {
            // The fallback shows the untrimmed value as is. A blank value reaches this branch
            // because it splits to a single empty word.
            Text(
                value,
                color = color,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // The label is drawn in both branches, below the value.
        Text(
            label,
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp
        )
    }
}

/**
 * Shows one meal: its name, then three labelled lines for what to eat, KBJU and time, and finally
 * an optional benefit line.
 */
@Composable
private fun MealItem(meal: MealCritique) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(
            meal.name,
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 21.sp
        )
        
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The three detail lines always render with their fixed prefixes, even when the
            // interpolated field is empty. Their colours are fixed values and do not follow the
            // accent colour.
            Text(
                "📝 NIMA YESANGIZ: ${meal.whatToEatNow}",
                color = Color(0xFF4FC3F7),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 17.sp
            )
            Text(
                "⚙️ KBJU: ${meal.kbju}",
                color = Color(0xFFFFB74D),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 17.sp
            )
            Text(
                "⏰ ICHISH VAQTI: ${meal.mealTime}",
                color = Color(0xFFFF8A80),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 17.sp
            )
        }
        
        // Benefit is the only meal field that is hidden when blank.
        if (meal.benefit.isNotBlank()) {
            Text(
                meal.benefit,
                color = Color(0xFFC5E1A5),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 17.sp
            )
        }
    }
}

/**
 * Trailing send control inside the text field. It reads state.value on each recomposition, so it
 * becomes enabled as soon as non-blank text is typed and is disabled again while a request is
 * loading.
 */
@Composable
private fun SendQuestionButton(
    scope: CoroutineScope,
    token: String,
    state: MutableState<AiChatState>,
    accentColor: Color
) {
    // The button is enabled only for a question with non-whitespace text and no request in flight.
    // For example, "   " typed alone keeps it disabled.
    val isEnabled = state.value.question.isNotBlank() && !state.value.isLoading
    
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Only the 14dp icon carries the click handler, and the label beside it is not clickable.
        // clickable(isEnabled) turns the click off rather than hiding the icon, which is greyed
        // instead.
        Icon(
            imageVector = Icons.Default.Send,
            contentDescription = null,
            tint = if (isEnabled) accentColor else Color.White.copy(alpha = 0.72f),
            modifier = Modifier
                .size(14.dp)
                .clickable(isEnabled) {
                    scope.launch {
                        // The question is read from state at click time, so it is whatever the
                        // text field last wrote into state.question.
                        sendQuestion(token, state.value.question, state)
                    }
                }
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The label mirrors the enabled flag, showing the send wording with the accent colour or a
        // prompt to type in grey.
        Text(
            if (isEnabled) "Yuborish" else "Savol kiriting",
            color = if (isEnabled) accentColor else Color.White.copy(alpha = 0.72f),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
