package androidx.databinding

/** The app's binding component: it has no binding adapters, so it is empty. */
interface DataBindingComponent
