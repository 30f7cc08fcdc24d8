/*
 * Starts Koin at launch, with single instances for the data sources, file helpers, unlock cache
 * and ad manager. The list and detail view models are created per request. The main activity then
 * shows the item list.
 */
package com.quavivik.wither

import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.item.tabs.ItemFragment
import app.resource.file.FileUtils
import app.resource.local.LocalResourceSource
import app.resource.network.NetworkResourceSource
import app.resource.remote.ResourcePagePreferences
import com.quavivik.MCPE.wither.R
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Passed in directly because no SharedPreferences is registered in the module for get() to
        // supply.
        val storage = getSharedPreferences("unlocked_items", MODE_PRIVATE)
        startKoin {
            // Makes the application the Context that each get() for a Context resolves to.
            androidContext(this@App)
            modules(module {
                single { LocalResourceSource() }
                single { NetworkResourceSource(getString(R.string.api_base_url)) }
                single { ResourcePagePreferences(get()) }
                single { FileUtils(get()) }
                // Single, so every consumer shares one unlocked set and sees launchUnlock's
                // update.
                single { app.item.model.ItemSource() }
                single { app.core.base.ads.AdManager(get()) }
                // Resolved by type in constructor order: Context, local source, network source,
                // page preferences, ItemSource.
                viewModel { app.item.viewmodel.ItemViewModel(get(), get(), get(), get(), get(), storage) }
                viewModel { app.core.base.viewmodel.ItemViewModel(get(), get()) }
            })
        }
    }
}

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the list only on first creation; after recreation the fragment manager restores the
        // existing one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(android.R.id.content, ItemFragment()).commit()
    }
}
