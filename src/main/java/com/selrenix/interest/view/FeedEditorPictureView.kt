package com.selrenix.interest.view
