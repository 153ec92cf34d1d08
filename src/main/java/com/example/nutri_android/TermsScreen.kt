/*
 * Renders a fixed, scrollable terms-of-access screen in Jetpack Compose on a dark background.
 * TermsScreen builds a Scaffold whose top app bar back arrow calls the caller's onBack. Its body
 * is a LazyColumn holding a header card, five TermSection items and a trailing spacer. Each
 * TermSection gets a number, title, body text and accent colour. The screen keeps no state: every
 * string and colour is fixed inside the composable, so only onBack and the optional modifier
 * change its behaviour, and the modifier goes to the list rather than to the Scaffold.
 */
package com.example.nutri_android

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The opt-in is required because TopAppBar and TopAppBarDefaults.topAppBarColors are marked
 * experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TermsScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // Color Palette
    val darkBg = Color(0xFF121212)
    // Only the header card uses this fill; the term sections sit directly on darkBg.
    val cardBg = Color(0xFF1E1E1E)
    // Each section below is given either accentGreen or warningRed by hand; no rule in the code
    // picks between them.
    val accentGreen = Color(0xFF81C784)
    val warningRed = Color(0xFFFF5252)

    // The content lambda receives the space taken by the top bar, and the list applies it before
    // its own 24dp side padding so the first item is not drawn under the TopAppBar.
    Scaffold(
        containerColor = darkBg,
        topBar = {
            TopAppBar(
                title = { Text("Termos de Acesso", style = MaterialTheme.typography.labelLarge) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // "Voltar" is the icon's content description, read by accessibility
                        // services; the icon draws nothing itself and only onBack reacts to taps.
                        Icon(Icons.Default.ArrowBack, "Voltar", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = darkBg,
                    titleContentColor = Color.White
                )
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 24.dp)
        ) {
            // The header is an ordinary list item, so it scrolls away with the sections instead of
            // staying pinned under the top bar.
            item {
                // Header de Acesso
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(cardBg)
                        .padding(vertical = 24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        "TERMOS DE ACESSO",
                        style = MaterialTheme.typography.labelLarge.copy(
                            color = accentGreen,
                            fontWeight = FontWeight.Black,
                            letterSpacing = 3.sp
                        )
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // This 40dp by 2dp accent bar acts as an underline, centred by the column's
                    // horizontal alignment.
                    Box(modifier = Modifier.width(40.dp).height(2.dp).background(accentGreen))
                }
            }

            item {
                // Numbers are passed as literal strings, which keeps the leading zero, so
                // reordering or inserting sections means renumbering them by hand.
                TermSection(
                    number = "02",
                    title = "Propriedade Intelectual",
                    content = "O acesso à leitura dos dados advém exclusivamente do compartilhamento de conta do Nutri. Todas as métricas geridas são de responsabilidade do Nutri.",
                    titleColor = warningRed
                )
            }

            item {
                TermSection(
                    number = "03",
                    title = "Garantia de Integridade",
                    content = "A plataforma atua de forma independente, sem vínculo comercial ou parceria com empresas terceiras envolvidas no ecossistema de tecnologia vestível.",
                    titleColor = accentGreen
                )
            }

            item {
                TermSection(
                    number = "04",
                    title = "Isenção de Responsabilidade",
                    content = "O Nutri não é responsável por erros na captura pré-envio dos dados. O uso é estritamente limitado ao motivo pelo qual o usuário deu acesso.",
                    titleColor = warningRed
                )
            }

            item {
                TermSection(
                    number = "05",
                    title = "Consentimento de Uso",
                    content = "Os dados narrados(ler) são usados para calcular estado embrionário, evitando recálculo repetitivo. Acessos concedidos podem ser revogados pelo usuário a qualquer momento.",
                    titleColor = accentGreen
                )
            }

            item {
                TermSection(
                    number = "06",
                    title = "Segurança e Criptografia",
                    content = "Os metadados e passes de acesso são criptografados via Biometria/Senha. A Nutri não reter qualquer dado fornecido AO FAZER login.",
                    titleColor = accentGreen
                )
            }

            item {
                // Together with the last section's own 24dp bottom padding, this leaves 56dp of
                // empty space after the final term when scrolled to the end.
                Spacer(modifier = Modifier.height(32.dp))
            }
        }
    }
}

/**
 * Lays out one term as a row with a numbered badge and a title, followed by the body text, all
 * tinted from the single titleColor.
 */
@Composable
private fun TermSection(
    number: String,
    title: String,
    content: String,
    titleColor: Color
) {
    Column(modifier = Modifier.padding(bottom = 24.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The badge background is titleColor at 10% alpha, which is about 26 of 255, so red
            // and green badges show only a faint tint behind the solid number.
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .background(titleColor.copy(alpha = 0.1f), RoundedCornerShape(6.dp)),
                contentAlignment = Alignment.Center
            ) {
                // The box is fixed at 24dp and does not grow, so the number must stay short, as
                // the two-digit values passed here are.
                Text(number, color = titleColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                title,
                color = titleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Body text is white at 70% alpha, justified, with a 22sp line height on a 14sp font for
        // extra spacing between lines.
        Text(
            text = content,
            color = Color.White.copy(alpha = 0.7f),
            fontSize = 14.sp,
            textAlign = TextAlign.Justify,
            lineHeight = 22.sp
        )
    }
}
