package ru.seltetia.android.pult.di

/**
 * Зависимости для DI
 */
interface AdminScreenDependencies
