/*
 * An empty interface that declares no members.
 */
package tgf.core.featuretoggle.presentation.di

interface FeatureToggleScreenDependencies
