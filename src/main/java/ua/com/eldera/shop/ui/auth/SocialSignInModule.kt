package ua.com.eldera.shop.ui.auth

import android.content.Context
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import ua.com.eldera.shop.R

/**
 * The Facebook and Google sign-in clients that the sign-in and social-accounts screens and their
 * view models are given. The Google client asks for the e-mail and an id token, which the server
 * takes as the social token.
 */
@Module
@InstallIn(SingletonComponent::class)
object SocialSignInModule {

    @Provides
    fun provideFacebookLoginManager(): LoginManager = LoginManager.getInstance()

    @Provides
    fun provideGoogleSignInClient(@ApplicationContext context: Context): GoogleSignInClient =
        GoogleSignIn.getClient(
            context,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .build()
        )
}
