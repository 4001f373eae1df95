/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package com.gm.recovery.allphone.ui.home

import androidx.appcompat.app.AppCompatActivity

class ViActivity : AppCompatActivity()
